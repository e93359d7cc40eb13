/*
 * STAND-IN (part of the backend stand-in, see BackendServer): the label files that the print jobs
 * download. The label is a one-page PDF computed from the request: its size in millimetres (w, h)
 * and a filled bar for each character of the text, so that what reaches the printer depends on it.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class PrintRoutes {

    private PrintRoutes() {
    }

    static void registerAll(BackendServer s) {
        s.route("/print/label.pdf", PrintRoutes::label);
    }

    /** GET /print/label.pdf?text=..&w=40&h=30 */
    static BackendServer.Reply label(BackendServer.Request r) {
        String text = r.query.getOrDefault("text", "");
        double w = Double.parseDouble(r.query.getOrDefault("w", "40")) * 72 / 25.4;
        double h = Double.parseDouble(r.query.getOrDefault("h", "30")) * 72 / 25.4;
        StringBuilder content = new StringBuilder("0 g\n");
        for (int i = 0; i < text.length(); i++) {
            double barW = 2 + (text.charAt(i) % 4);
            content.append(String.format(java.util.Locale.US, "%.2f %.2f %.2f %.2f re f\n", 6 + i * 7.0, h / 4, barW, h / 2));
        }
        return new BackendServer.Reply(200, null).bytes(pdf(w, h, content.toString()), "application/pdf");
    }

    /** A minimal one-page PDF whose page draws the given content stream. */
    static byte[] pdf(double w, double h, String content) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add(String.format(java.util.Locale.US, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] /Contents 4 0 R /Resources << >> >>", w, h));
        objects.add("<< /Length " + content.getBytes(StandardCharsets.US_ASCII).length + " >>\nstream\n" + content + "endstream");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        byte[] bytes = pdf.toString().getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }
}
