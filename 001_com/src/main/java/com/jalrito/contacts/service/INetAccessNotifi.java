package com.jalrito.contacts.service;

/**
 * <p>描述:数据访问的回调接口类 <br> </p>
 * E 任务结束时候,返回的结果
 */
public interface INetAccessNotifi<E> {
   /**
    * 描述:开始连接服务器
    */
   public void startAccess();
   /**
    * 描述:完成连接服务器
    */
   public E finishAccess(String errorMsg,String jsonStr);
}
