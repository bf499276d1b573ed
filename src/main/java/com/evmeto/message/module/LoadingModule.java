/*
 * Event that carries a loading state code and the class it belongs to.
 */
package com.evmeto.message.module;

public class LoadingModule {
    public int loadingState;
    public Class clazz;

    public LoadingModule(int loadingState, Class clazz){
        this.loadingState = loadingState;
        this.clazz = clazz;
    }
}
