// Stand-in for com.tencent.tauth.Tencent of the Tencent sign-in SDK: no sign-in; results are ignored.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
