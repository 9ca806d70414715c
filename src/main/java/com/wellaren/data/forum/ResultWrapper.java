package com.wellaren.data.forum;

/**
 * A forum answer: success with its data, or not, with the forum's message.
 */
public final class ResultWrapper<T> {
    public boolean success;
    public T data;
    public String message;
}
