package com.jalnomex.sprinkle.ts;

/* aapt-generated class. do not edit. */
public final class R {
	public static final class attr 
	{
	}
	public static final class drawable 
	{
		// aapt resource value: 0x7f020000
		public final static int icon = 0x7f020000;
		// aapt resource value: 0x7f020001
		public final static int icon170 = 0x7f020001;
	}
	public static final class string 
	{
		// aapt resource value: 0x7f030000
		public final static int app_name = 0x7f030000;
		// aapt resource value: 0x7f030001
		public final static int unlicensed_dialog_title = 0x7f030001;
		// aapt resource value: 0x7f030002
		public final static int unlicensed_dialog_body = 0x7f030002;
		// aapt resource value: 0x7f030003
		public final static int quit_dialog_title = 0x7f030003;
		// aapt resource value: 0x7f030004
		public final static int quit_dialog_body = 0x7f030004;
		// aapt resource value: 0x7f030005
		public final static int buy_button = 0x7f030005;
		// aapt resource value: 0x7f030006
		public final static int quit_button = 0x7f030006;
		// aapt resource value: 0x7f030007
		public final static int cancel_button = 0x7f030007;
		// aapt resource value: 0x7f030008
		public final static int xperiaplayoptimized_content = 0x7f030008;
	}
}
