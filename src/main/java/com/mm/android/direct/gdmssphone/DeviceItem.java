/*
 * Device list item that only passes its resource name to BaseItem.
 */
package com.mm.android.direct.gdmssphone;

import com.mm.android.direct.gdmssphone.baseclass.BaseItem;

public class DeviceItem extends BaseItem {

	public DeviceItem(String resName) {
		super(resName);
	}
}
