/*
 * Declares a single operation for connecting to a URL with name-value parameters.
 */
package com.jalrito.contacts.service;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * <p>描述:与服务器连接的业务接口方法<br>
 * </p>
 */
public interface INetService {
   public void connect(String url,List<NameValuePair> params);
}
