/*
 * Carries one login-state flag, isLogin, which stays reassignable after construction.
 */
package com.alrono.kangsaini.event

class LoginEvent constructor(var isLogin: Boolean)
