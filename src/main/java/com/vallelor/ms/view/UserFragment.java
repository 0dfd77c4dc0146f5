package com.vallelor.ms.view;

import android.support.v4.app.Fragment;

/**
 * 用户页 (only the type of TieXueAndroidApplication.mUserFragment)
 */
public class UserFragment extends Fragment {
}
