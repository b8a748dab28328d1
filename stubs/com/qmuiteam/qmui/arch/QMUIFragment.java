// Stand-in for QMUI arch: a plain androidx Fragment.
package com.qmuiteam.qmui.arch;

import androidx.fragment.app.Fragment;

public class QMUIFragment extends Fragment {
}
