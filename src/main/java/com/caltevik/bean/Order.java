/*
 * Holds one order with shop, product, price and review data. Every setter just assigns its
 * argument, with no "anyType{}" or null handling, and the fields are public, so callers may also
 * write them directly.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * changing fields changes it, and orders serialized earlier no longer load.
 */
public class Order implements Serializable {
	public String OID;// 订单ID
	public String ShopID;// 店铺ID
	public String OrderDate;// 日期
	/**
	 * Prices are plain strings; nothing here parses or checks them.
	 */
	public String OrderPrice;// 订单价格
	public String MainImage;// 缩略图
	public String ShopImg;// 店铺图片
	public String ShopName;// 店名
	public String Address;// 地址
	public String ServiceTelephone;// 电话
	public String productName;
	public String SellPrice;
	public String MemberPrice;
	/**
	 * The only boolean field; its setter takes a boolean while the rest take strings.
	 */
	public boolean IsReview;//是否评论
	/**
	 * A field named Integer shadows java.lang.Integer inside this class, so code here must use the
	 * full name to reach the wrapper type.
	 */
	public String Integer;//赠送积分
	public String IsVirtual;//是否虚拟
	public String OrderPassWord;//密码
	public String ProductDescription;//描述
	public String ProductInfor;//商品介绍
	public String ProductID;//商品ID
	public String SavePrice;//节约积分

	public void setInteger(String integer) {
		Integer = integer;
	}
	public void setIsVirtual(String isVirtual) {
		IsVirtual = isVirtual;
	}
	public void setOrderPassWord(String orderPassWord) {
		OrderPassWord = orderPassWord;
	}
	
	public void setProductDescription(String productDescription) {
		this.ProductDescription = productDescription;
	}
	public void setProductInfor(String productInfor) {
		ProductInfor = productInfor;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public void setIsReview(boolean isReview) {
		IsReview = isReview;
	}
	public void setSavePrice(String savePrice) {
		SavePrice = savePrice;
	}
	public void setShopID(String shopID) {
		this.ShopID = shopID;
	}
	public void setOID(String oID) {
		this.OID = oID;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setOrderDate(String orderDate) {
		this.OrderDate = orderDate;
	}

	public void setOrderPrice(String orderPrice) {
		this.OrderPrice = orderPrice;
	}

	public void setShopImg(String shopImg) {
		this.ShopImg = shopImg;
	}

	public void setShopName(String shopName) {
		this.ShopName = shopName;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public void setServiceTelephone(String serviceTelephone) {
		this.ServiceTelephone = serviceTelephone;
	}

	public void setSellPrice(String sellPrice) {
		this.SellPrice = sellPrice;
	}

	public void setMemberPrice(String memberPrice) {
		MemberPrice = memberPrice;
	}

	public void setMainImage(String mainImage) {
		MainImage = mainImage;
	}
}
