// Stand-in for the CRM gateway server: file uploads (image.fs, file.fs) and serving the kept files.
package gateway;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app posts multipart forms with the parts enterpriseCode, fileType and file (see RestClient.postFile's
 * callers); the answer is SignInUploadPicRespContent: status 0x6001 with fileId and fileUrl. They stand at
 * the top, where the callers read them, and again under content.
 */
public class Uploads {

    public static final String UPLOAD_SUCCESS = "0x6001";
    public static final String UPLOAD_FAIL = "0x6002";
    /** Where kept files are served: FILES + id + "." + fileType. */
    public static final String FILES = "/gateway/files/";

    /** One part of a multipart body. */
    static class Part {
        String fileName;
        String contentType;
        byte[] bytes;

        // a text part in the charset its Content-Type names (Spring sends ISO-8859-1), else UTF-8
        String text() {
            String charset = param(contentType, "charset");
            try {
                return new String(bytes, charset == null ? "UTF-8" : charset);
            } catch (java.io.UnsupportedEncodingException e) {
                return new String(bytes, StandardCharsets.UTF_8);
            }
        }
    }

    /** Keeps the file part; kind is "image" or "file" (the upload path). Answers the JSON for the app. */
    static JsonObject upload(Gateway gateway, String kind, String contentType, byte[] body) {
        Map<String, Part> parts = parse(contentType, body);
        Part file = parts.get("file");
        JsonObject form = new JsonObject();
        for (Map.Entry<String, Part> e : parts.entrySet()) {
            if (e.getValue().fileName == null) {
                form.addProperty(e.getKey(), e.getValue().text());
            }
        }
        JsonObject answer = new JsonObject();
        if (file == null) {
            answer.addProperty("status", UPLOAD_FAIL);
            answer.add("content", new JsonObject());
            gateway.record("upload/" + kind, form);
            return answer;
        }
        String fileType = form.has("fileType") ? form.get("fileType").getAsString() : extension(file.fileName);
        Store store = gateway.store();
        JsonObject record = new JsonObject();
        int id = store.nextId("files");
        record.addProperty("id", id);
        record.addProperty("kind", kind);
        record.addProperty("fileName", file.fileName);
        record.addProperty("fileType", fileType);
        record.addProperty("contentType", mimeType(fileType, file.contentType));
        record.addProperty("enterpriseCode", form.has("enterpriseCode") ? form.get("enterpriseCode").getAsString() : null);
        record.addProperty("size", file.bytes.length);
        record.addProperty("fileUrl", gateway.baseUrl() + FILES.substring(1) + id + (fileType.isEmpty() ? "" : "." + fileType));
        store.putFile(record, file.bytes);

        form.addProperty("fileName", file.fileName);
        form.addProperty("size", file.bytes.length);
        gateway.record("upload/" + kind, form);

        JsonObject content = new JsonObject();
        content.add("fileId", record.get("id"));
        content.add("fileUrl", record.get("fileUrl"));
        answer.addProperty("status", UPLOAD_SUCCESS);
        answer.add("fileId", record.get("id"));
        answer.add("fileUrl", record.get("fileUrl"));
        answer.add("content", content);
        return answer;
    }

    /** The record of the file a path under FILES names, or null. */
    static JsonObject fileAt(Store store, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot);
        return id.matches("\\d+") ? store.find("files", "id", id) : null;
    }

    /** Splits a multipart/form-data body into its parts by name. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        String boundary = param(contentType, "boundary");
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = param(line, "name");
                    part.fileName = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headersEnd + 4;
            part.bytes = new byte[next - dataStart];
            System.arraycopy(body, dataStart, part.bytes, 0, part.bytes.length);
            if (name != null) {
                parts.put(name, part);
            }
            pos = next + 2;
        }
        return parts;
    }

    // value of name=... or name="..." in a header line
    private static String param(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith(name.toLowerCase() + "=")) {
                String value = piece.substring(name.length() + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    private static String mimeType(String fileType, String given) {
        switch (fileType.toLowerCase()) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "wav": return "audio/wav";
            case "amr": return "audio/amr";
            default: return given != null ? given : "application/octet-stream";
        }
    }
}
