/*
 * A single setter through which an implementing service receives its ServiceFactory.
 */
package com.evmeto.yuba.service;

/**
 * 需要使用其他服务的服务, 由工厂注入
 */
public interface ServiceConsumer {
    void setServiceFactory(ServiceFactory factory);
}
