/*
 * Immutable event holding a tab name, tab index and child page index, of which only the tab index
 * has a getter.
 */
package com.bratato.common.model;

/**
 * 切换主界面底部tab的事件：tab名、tab序号、tab内的子页序号
 */
public class MainTabChangeEvent {

	private final String tabName;
	private final int pageNum;
	private final int childPage;

	public MainTabChangeEvent(String tabName, int pageNum, int childPage) {
		this.tabName = tabName;
		this.pageNum = pageNum;
		this.childPage = childPage;
	}

	public int getPageNum() {
		return pageNum;
	}
}
