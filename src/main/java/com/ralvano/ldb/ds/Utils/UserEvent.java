package com.ralvano.ldb.ds.Utils;

/** EventBus event that MainActivity subscribes to. */
public class UserEvent {
}
