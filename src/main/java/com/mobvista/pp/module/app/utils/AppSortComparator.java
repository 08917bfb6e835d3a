/*
 * Orders AppEntity values by appName using case-sensitive String.compareTo, so uppercase letters
 * sort before lowercase.
 */
package com.mobvista.pp.module.app.utils;

import com.mobvista.pp.module.app.db.vo.AppEntity;

import java.util.Comparator;

public class AppSortComparator implements Comparator<AppEntity> {

	@Override
	public int compare(AppEntity lhs, AppEntity rhs) {
		return lhs.appName.compareTo(rhs.appName);
	}
}
