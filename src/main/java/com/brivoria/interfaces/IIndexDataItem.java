/*
 * Marker interface with no members, used as the item type that IHandleIndexData receives.
 */
package com.brivoria.interfaces;

public interface IIndexDataItem {
}
