/*
 * Main and sub storage, coded 0 and 1 and read back through get.
 */
package com.symetia.ceibaii.common;

public enum StorageType {
	MAIN_STORAGE(0x00),SUB_STORAGE(0x01);
	private int type;
	private StorageType(int type) {
		this.type = type;
	}
	public int get(){
		return this.type;
	}
}
