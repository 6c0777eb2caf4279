/*
 * Declares two factory methods, one building an adapter and one a typed adapter, each for a class
 * from its host.
 */
package app.factory;

import typed.TypedHost;
import typed.TypedAdapter;

import host.AdapterHost;

import adapter.Adapter;

public interface AdapterFactory {

    Adapter createAdapter(AdapterHost gson, Class clazz);

    TypedAdapter createTypeAdapter(TypedHost gson, Class clazz);
}
