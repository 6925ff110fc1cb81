/*
 * Containers supply candidate class names; findViewClass returns the first one Class.forName
 * loads, skipping missing ones, or null if none load.
 */
package com.welvaren.base.plugin.base.login.view.base;

import java.util.List;

public abstract class LoginViewContainer {

	/**
	 * 查找View类
	 */
	protected Class<?> findViewClass() {
		for (String viewCls : candidateClassNames()) {
			try {
				return Class.forName(viewCls);
			} catch (ClassNotFoundException e) {
				// Ignore
			}
		}
		return null;
	}

	protected abstract List<String> candidateClassNames();
}
