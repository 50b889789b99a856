package com.telvafen.taco.mvvm;

import androidx.fragment.app.Fragment;

/**
 * 抽象基类，需要手动继承
 */
public abstract class BaseFragment extends Fragment {


}
