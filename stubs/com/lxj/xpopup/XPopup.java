// Stand-in for the XPopup library: only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public Builder enableDrag(boolean enable) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            return popup;
        }
    }
}
