package app.lib.core.event

/**
 * App-wide request; "close_app" finishes every open screen.
 * 全局事件；"close_app" 关闭所有打开的页面。
 */
data class AppEvent(val msg: String)
