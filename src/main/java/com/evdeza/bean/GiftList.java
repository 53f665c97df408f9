/*
 * Holds the gift list reply, with each Gift giving an id, a title and a content text, all as
 * strings.
 */
package com.evdeza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 礼包列表
 */
public class GiftList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Gift> gifts;

	public List<Gift> getGifts() {
		return gifts;
	}

	/**
	 * Capitalized field names must match the reply keys exactly for the fields to be filled.
	 */
	public static class Gift implements Serializable {

		private static final long serialVersionUID = 1L;
		private String ID;
		private String Title;	//礼包名称
		private String Content;	//礼包内容

		public String getID() {
			return ID;
		}

		public String getTitle() {
			return Title;
		}

		public String getContent() {
			return Content;
		}
	}
}
