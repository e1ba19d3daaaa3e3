/*
 * Serializable code and name pair whose toString returns Name, so displaying it shows the name.
 */
package com.solvelin.fxbk.module.common.bean;

import java.io.Serializable;

public class BaseItem implements Serializable {

	private static final long serialVersionUID = 746884472174729339L;

	public String Code;

	public String Name;

	@Override
	public String toString() {
		return Name;
	}

}
