package com.quamedor.easyapp.injection;

/**
 * Implemented by the generated X$$MenuInjector: gives X's menu resource id.
 */
public interface IMenuInject<TARGET> {
    int menu(TARGET target);
}
