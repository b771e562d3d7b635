package com.jalrito.contacts.net;

/**
 * 请求参数的Base64编码, 同 {@link com.jalrito.contacts.uitl.Base64}
 */
public class base64 extends com.jalrito.contacts.uitl.Base64 {
}
