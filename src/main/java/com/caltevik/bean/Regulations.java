/*
 * Serializable record of one traffic violation, with public String fields and a setter for each;
 * points and fine are kept as text, so sums or comparisons need parsing first.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 违章记录
 */
public class Regulations implements Serializable {
	private static final long serialVersionUID = 1L;
	public String act;// 违章行为
	public String area;// 违章地点
	public String code;// 违章代码
	public String date;// 违章时间
	public String fen;// 扣分
	public String handled;// 是否处理
	public String money;// 罚款

	public void setAct(String act) {
		this.act = act;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
