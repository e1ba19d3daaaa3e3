// Stand-in for xUtils 2's RequestParams: query parameters, form fields and file parts of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, FileBody> fileParams = new LinkedHashMap<String, FileBody>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.put(name, new FileBody(file, ContentType.create(mimeType)));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /** A UTF-8 form body, or a multipart body once a file was added. */
    public HttpEntity getEntity() {
        if (fileParams.isEmpty()) {
            return new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        ContentType textType = ContentType.create("text/plain", Consts.UTF_8);
        for (NameValuePair pair : bodyParams) {
            builder.addTextBody(pair.getName(), pair.getValue(), textType);
        }
        for (Map.Entry<String, FileBody> entry : fileParams.entrySet()) {
            builder.addPart(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
