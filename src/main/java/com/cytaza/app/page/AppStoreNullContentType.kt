/*
 * Content-type lambda returning null for every item, so all share one type.
 */
package com.cytaza.app.page

val AppStoreNullContentType: (Any) -> Any? = { null }
