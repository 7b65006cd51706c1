/*
 * Wraps the Retrofit response converter that comes after this factory, so a body whose content
 * length is zero becomes null instead of reaching that converter. Every response type gets the
 * wrapper, because this factory never returns null to decline.
 */
package app.common;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullSafeConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The next converter is looked up once, when the converter is built, not again for each
        // response.
        final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);

        // An empty body yields null instead of being handed to the next converter
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // Only an exact length of 0 counts as empty. An unknown length, reported as -1,
                // still goes to the delegate.
                if (body.contentLength() == 0) {
                    return null;
                }

                return delegate.convert(body);
            }
        };
    }

}
