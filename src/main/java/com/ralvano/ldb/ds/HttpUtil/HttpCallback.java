package com.ralvano.ldb.ds.HttpUtil;

public interface HttpCallback<T> {

    void onSuccess(T data);

    void onFail(Exception e);
}
