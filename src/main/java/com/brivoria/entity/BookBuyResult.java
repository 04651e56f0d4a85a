package com.brivoria.entity;

/**
 * Result of buying a book or a chapter; same reply shape as ActionResult (IsSuccess, Result, ErrorMsg).
 */
public class BookBuyResult extends ActionResult {
}
