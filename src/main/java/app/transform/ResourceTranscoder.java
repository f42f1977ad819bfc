/*
 * Converts a resource of type Z into a resource of type R.
 */
package app.transform;

import load.LoadOptions;

import resource.AttributeReader;

public interface ResourceTranscoder<Z, R> {

   AttributeReader<R> transcode(AttributeReader<Z> resource, LoadOptions options);
}
