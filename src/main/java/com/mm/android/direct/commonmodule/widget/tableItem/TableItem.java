package com.mm.android.direct.commonmodule.widget.tableItem;

public class TableItem {
}
