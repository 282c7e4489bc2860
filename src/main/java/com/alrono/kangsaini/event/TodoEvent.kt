/*
 * Pairs a String type with an integer curIndex, unlike RefreshTodoEvent's Int type.
 */
package com.alrono.kangsaini.event

class TodoEvent constructor(var type: String, var curIndex: Int)
