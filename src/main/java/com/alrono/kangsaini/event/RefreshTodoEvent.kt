/*
 * Pairs a mutable refresh flag with an integer type; both are set at construction.
 */
package com.alrono.kangsaini.event

class RefreshTodoEvent constructor(var isRefresh: Boolean, var type: Int)
