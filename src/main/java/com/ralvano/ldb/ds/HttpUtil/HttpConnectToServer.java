package com.ralvano.ldb.ds.HttpUtil;

public class HttpConnectToServer {
}
