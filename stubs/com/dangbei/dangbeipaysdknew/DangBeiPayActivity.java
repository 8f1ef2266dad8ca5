// Stand-in for the Dangbei pay SDK's activity com.dangbei.dangbeipaysdknew.DangBeiPayActivity, which
// no public registry serves. There is no Dangbei pay service here: it closes at once, unpaid
// (RESULT_CANCELED, the result a user gets by leaving the pay screen).
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
