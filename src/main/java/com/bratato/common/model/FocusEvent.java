/*
 * Immutable event carrying one flag that says whether focus is on or off.
 */
package com.bratato.common.model;

/**
 * 关注状态变化事件
 */
public class FocusEvent {

	private final boolean focus;

	public FocusEvent(boolean focus) {
		this.focus = focus;
	}

	public boolean isFocus() {
		return focus;
	}
}
