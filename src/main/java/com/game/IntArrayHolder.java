package com.game;

public final class IntArrayHolder {

	public int[/*51*/] values;

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	// Singleton
	public static IntArrayHolder instance;

	public IntArrayHolder() {
		values = new int[51];
		IntArrayHolder.instance = this;
	}
}
