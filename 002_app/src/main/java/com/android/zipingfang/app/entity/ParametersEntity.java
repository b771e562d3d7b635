/*
 * Callers fill the list in place, because the getter returns the field itself.
 */
package com.android.zipingfang.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数列表, 调用者向 getParameters() 中添加 Parameter
 */
public class ParametersEntity {
	private List<Parameter> parameters = new ArrayList<Parameter>();

	public List<Parameter> getParameters() {
		return parameters;
	}
}
