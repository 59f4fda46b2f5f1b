/*
 * Serializable bean of nine independent String fields, grouped by blank lines into three prefixed
 * gushi, four prefixed erge, and the two standalone values guoxue and yuyin. Each field has a
 * plain getter and setter. Nothing links the fields, checks their content or requires an order of
 * calls, and an unset field reads as null.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

public class MusicList implements Serializable {
	private static final long serialVersionUID = -4174082301266577741L;

	/**
	 * Getter and setter names follow the field names with the first letter capitalized, per the
	 * JavaBeans convention, so property names match the field names.
	 */
	private String gushihui;
	private String gushishuiqian;
	private String gushienglish;

	private String ergedaquan;
	private String ergeshuiqian;
	private String ergeenglish;
	private String ergeanmian;

	private String guoxue;
	private String yuyin;

	public String getGushihui() {
		return gushihui;
	}

	public void setGushihui(String gushihui) {
		this.gushihui = gushihui;
	}

	public String getGushishuiqian() {
		return gushishuiqian;
	}

	public void setGushishuiqian(String gushishuiqian) {
		this.gushishuiqian = gushishuiqian;
	}

	public String getGushienglish() {
		return gushienglish;
	}

	public void setGushienglish(String gushienglish) {
		this.gushienglish = gushienglish;
	}

	public String getErgedaquan() {
		return ergedaquan;
	}

	public void setErgedaquan(String ergedaquan) {
		this.ergedaquan = ergedaquan;
	}

	public String getErgeshuiqian() {
		return ergeshuiqian;
	}

	public void setErgeshuiqian(String ergeshuiqian) {
		this.ergeshuiqian = ergeshuiqian;
	}

	public String getErgeenglish() {
		return ergeenglish;
	}

	public void setErgeenglish(String ergeenglish) {
		this.ergeenglish = ergeenglish;
	}

	public String getErgeanmian() {
		return ergeanmian;
	}

	public void setErgeanmian(String ergeanmian) {
		this.ergeanmian = ergeanmian;
	}

	public String getGuoxue() {
		return guoxue;
	}

	public void setGuoxue(String guoxue) {
		this.guoxue = guoxue;
	}

	public String getYuyin() {
		return yuyin;
	}

	public void setYuyin(String yuyin) {
		this.yuyin = yuyin;
	}
}
