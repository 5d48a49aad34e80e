/*
 * Pairs a view interface with a generic presenter: init binds any object as the view through an
 * unchecked cast to V, and detachView clears it so the presenter stops holding it.
 */
package com.solnorix.hyena.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 基类
 */
public interface BaseContract {

    interface View{
        Activity getActivity();
        Context getContext();

        void startActivity(Intent intent);
    }

    class Presenter<V extends View>{

        protected V mView;

        public void init(Object view){
            mView = (V)view;
        }

        public void detachView(){
            mView = null;
        }
    }

}
