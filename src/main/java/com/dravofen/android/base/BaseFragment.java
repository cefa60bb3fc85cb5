package com.dravofen.android.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments (androidx).
 */
public abstract class BaseFragment extends Fragment {
}
