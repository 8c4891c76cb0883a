/*
 * Holds one configuration entry: a key with either a single value or lists of current and default
 * values, tagged by type as SINGLE_VALUE or MULTI_VALUE. It is Serializable and Cloneable, and
 * clone makes a shallow copy.
 */
package com.syvitra.config;

import java.io.Serializable;
import java.util.List;

public class NVPair implements Serializable,Cloneable {

	private String key;
	private String value;
	private List<String> multivalues;
	private List<String> defaultmultivalues;
	public static final int SINGLE_VALUE = 0;
	public static final int MULTI_VALUE = 1;
	/**
	 * Defaults to 0, which equals SINGLE_VALUE.
	 */
	private int type;

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<String> getMultivalues() {
		return multivalues;
	}

	public void setMultivalues(List<String> multivalues) {
		this.multivalues = multivalues;
	}

	public List<String> getDefaultmultivalues() {
		return defaultmultivalues;
	}

	public void setDefaultmultivalues(List<String> defaultmultivalues) {
		this.defaultmultivalues = defaultmultivalues;
	}

	public NVPair(NVPair nvpair) {
	}

	public NVPair() {

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		NVPair nvpair = new NVPair();
		nvpair.setDefaultmultivalues(this.getDefaultmultivalues());
		nvpair.setMultivalues(this.getMultivalues());
		nvpair.setKey(this.getKey());
		nvpair.setValue(this.getValue());
		nvpair.setType(this.getType());
		return nvpair;
	}

	@Override
	public String toString() {
		return "NVPair [key=" + this.key + ", value=" + this.value + ", multivalues=" + this.multivalues
				+ ", defaultmultivalues=" + this.defaultmultivalues + ", type=" + this.type + "]";
	}

}
