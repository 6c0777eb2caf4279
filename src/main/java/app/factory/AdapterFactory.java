package app.factory;

import typed.TypedHost;
import typed.TypedAdapter;

import host.AdapterHost;

import adapter.Adapter;

/**
 * Creates either kind of adapter for a class from its host.
 */
public interface AdapterFactory {

    Adapter createAdapter(AdapterHost host, Class clazz);

    TypedAdapter createTypeAdapter(TypedHost host, Class clazz);
}
