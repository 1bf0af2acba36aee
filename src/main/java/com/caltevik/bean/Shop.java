/*
 * Holds one shop with contact, rating and location data; every setter assigns its argument
 * unchanged, with no checks.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 店
 */
public class Shop implements Serializable {
	/**
	 * Fixed version, so serialized shops keep loading across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int here, while the other holders use string IDs, so setOID takes an int.
	 */
	public int OID;
	public String shopName;
	public String mainCommodity;
	public String logo;
	public String shopImg;
	public String webContent;
	public String serviceTelephone;
	/**
	 * The review count and star level are ints, stored as passed with no range check.
	 */
	public int comment;
	public int shopStar;
	public String address;
	public String linkTel;
	public String email;
	public String QQ;
	public String promptQuestion;
	public String returnAnswer;
	/**
	 * Coordinates are kept as text, unlike the int X and Y in Accident; nothing converts them
	 * here.
	 */
	public String Xaxis;
	public String Yaxis;
	public String shopShortName;
	/**
	 * Distance is also stored as unparsed text.
	 */
	public String distance;

	public void setOID(int oID) {
		this.OID = oID;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setMainCommodity(String mainCommodity) {
		this.mainCommodity = mainCommodity;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}

	public void setWebContent(String webContent) {
		this.webContent = webContent;
	}

	public void setServiceTelephone(String serviceTelephone) {
		this.serviceTelephone = serviceTelephone;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setShopStar(int shopStar) {
		this.shopStar = shopStar;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLinkTel(String linkTel) {
		this.linkTel = linkTel;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public void setPromptQuestion(String promptQuestion) {
		this.promptQuestion = promptQuestion;
	}

	public void setReturnAnswer(String returnAnswer) {
		this.returnAnswer = returnAnswer;
	}

	public void setXaxis(String xaxis) {
		Xaxis = xaxis;
	}

	public void setYaxis(String yaxis) {
		Yaxis = yaxis;
	}

	public void setShopShortName(String shopShortName) {
		this.shopShortName = shopShortName;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
