/*
 * Carries whether a connection exists; isConnected stays reassignable after construction.
 */
package com.alrono.kangsaini.event

class NetworkChangeEvent constructor(var isConnected: Boolean)
