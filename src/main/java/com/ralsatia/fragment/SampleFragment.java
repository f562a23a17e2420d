package com.ralsatia.fragment;

import android.support.v4.app.Fragment;

// SKELETON: placeholder so the tree compiles; the issue that owns this fragment replaces it.
public class SampleFragment extends Fragment {
}
