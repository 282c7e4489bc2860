/*
 * Carries one mutable refresh flag, isRefresh, and no other data.
 */
package com.alrono.kangsaini.event

class RefreshHomeEvent constructor(var isRefresh: Boolean)
