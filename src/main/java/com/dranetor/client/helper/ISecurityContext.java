package com.dranetor.client.helper;

/**
 * The credentials a communication adapter sends with each request. An implementation is also
 * IXMLSerializable, so that the adapter can write it alongside the request.
 */
public interface ISecurityContext
{
}
