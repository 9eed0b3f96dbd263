// Recognition for the stand-in server (not the real services): text by Debian's tesseract, codes by ZXing.
package standin;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ocr {
    private Ocr() {
    }

    /** The non-blank text lines tesseract reads on the image, top to bottom. */
    static List<String> lines(byte[] img) throws IOException, InterruptedException {
        List<String> out = new ArrayList<>();
        for (String l : tesseract(img, false).split("\n")) if (!l.isBlank()) out.add(l.strip());
        return out;
    }

    private static String tesseract(byte[] img, boolean tsv) throws IOException, InterruptedException {
        Path f = Files.createTempFile("standin", ".img");
        try {
            Files.write(f, img);
            List<String> cmd = new ArrayList<>(List.of("/usr/bin/tesseract", f.toString(), "stdout", "-l", "chi_sim+eng", "--psm", "6"));
            if (tsv) cmd.add("tsv");
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("tesseract exited with " + p.exitValue());
            return out;
        } finally {
            Files.deleteIfExists(f);
        }
    }

    /**
     * Reads fields by their printed labels. table: "label field" pairs (or a label that is its own field), comma
     * separated; several labels may name one field. The value is the text after the label up to the next label on
     * the line, or the next line when the label ends its line. Each field is taken once; every field is in the
     * result ("" when not found).
     */
    static Map<String, String> fields(List<String> lines, String table) {
        Map<String, String> labels = new LinkedHashMap<>();
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : table.split(",")) {
            String[] kv = pair.split(" ");
            labels.put(kv[0], kv[kv.length - 1]);
            out.putIfAbsent(kv[kv.length - 1], "");
        }
        List<String> order = new ArrayList<>(labels.keySet());
        order.sort(Comparator.comparingInt(String::length).reversed());
        String pending = null;
        for (String line : lines) {
            // Labels are matched with the spaces taken out; at maps back to the line.
            StringBuilder sb = new StringBuilder();
            List<Integer> at = new ArrayList<>();
            for (int i = 0; i < line.length(); i++) {
                if (!Character.isWhitespace(line.charAt(i))) {
                    sb.append(line.charAt(i));
                    at.add(i);
                }
            }
            at.add(line.length());
            String c = sb.toString();
            List<int[]> hits = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (int p = 0; p < c.length(); ) {
                String hit = null;
                for (String l : order) {
                    String f = labels.get(l);
                    if (c.startsWith(l, p) && out.get(f).isEmpty() && !names.contains(f)) {
                        hit = l;
                        break;
                    }
                }
                if (hit == null) {
                    p++;
                    continue;
                }
                hits.add(new int[]{p, p + hit.length()});
                names.add(labels.get(hit));
                p += hit.length();
            }
            if (hits.isEmpty()) {
                if (pending != null) out.put(pending, line);
                pending = null;
                continue;
            }
            pending = null;
            for (int k = 0; k < hits.size(); k++) {
                int to = k + 1 < hits.size() ? at.get(hits.get(k + 1)[0]) : line.length();
                String v = line.substring(at.get(hits.get(k)[1]), to).replaceAll("^[\\s:：]+|[\\s:：]+$", "");
                out.put(names.get(k), v);
                if (v.isEmpty() && k == hits.size() - 1) pending = names.get(k);
            }
        }
        return out;
    }

    /** QR codes and other barcodes ZXing finds on the image. */
    static List<Result> codes(BufferedImage img) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img)));
        try {
            return List.of(new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, Map.of(DecodeHintType.TRY_HARDER, true)));
        } catch (NotFoundException e) {
            return List.of();
        }
    }

    /**
     * Table detections from tesseract's word boxes: words on a line split into cells at gaps wider than 1.5 line
     * heights; runs of lines with several cells make a table (Type 2, columns from overlapping x ranges), other
     * lines plain text (Type 0, one cell each).
     */
    static List<Object> table(byte[] img) throws IOException, InterruptedException {
        Map<String, List<String[]>> words = new LinkedHashMap<>();
        for (String row : tesseract(img, true).split("\n")) {
            String[] t = row.split("\t");
            if (t.length == 12 && t[0].equals("5") && !t[11].isBlank()) words.computeIfAbsent(t[2] + "." + t[3] + "." + t[4], k -> new ArrayList<>()).add(t);
        }
        List<List<Object[]>> rows = new ArrayList<>();   // cell: {left, right, text}
        for (List<String[]> line : words.values()) {
            line.sort(Comparator.comparingInt(t -> Integer.parseInt(t[6])));
            int h = 0;
            for (String[] t : line) h = Math.max(h, Integer.parseInt(t[9]));
            List<Object[]> cells = new ArrayList<>();
            Object[] cell = null;
            for (String[] t : line) {
                int left = Integer.parseInt(t[6]), right = left + Integer.parseInt(t[8]);
                if (cell == null || left - (int) cell[1] > 1.5 * h) {
                    cells.add(cell = new Object[]{left, right, t[11]});
                    continue;
                }
                String text = (String) cell[2];
                boolean latin = text.charAt(text.length() - 1) < 0x3000 && t[11].charAt(0) < 0x3000;
                cell[1] = Math.max((int) cell[1], right);
                cell[2] = text + (latin ? " " : "") + t[11];
            }
            rows.add(cells);
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); ) {
            boolean grid = rows.get(i).size() > 1;
            int j = i;
            while (j < rows.size() && (rows.get(j).size() > 1) == grid) j++;
            List<Object[]> all = new ArrayList<>();
            for (int r = i; r < j; r++) all.addAll(rows.get(r));
            all.sort(Comparator.comparingInt(c -> (int) c[0]));
            Map<Object[], Integer> col = new LinkedHashMap<>();
            int n = -1, edge = Integer.MIN_VALUE;
            for (Object[] c : all) {
                if ((int) c[0] > edge) n++;
                edge = Math.max(edge, (int) c[1]);
                col.put(c, grid ? n : 0);
            }
            List<Object> cells = new ArrayList<>();
            for (int r = i; r < j; r++) {
                for (Object[] c : rows.get(r)) {
                    cells.add(StandIn.m("ColTl", col.get(c), "RowTl", r - i, "ColBr", col.get(c) + 1, "RowBr", r - i + 1,
                            "Text", c[2], "Type", "body", "Confidence", 100));
                }
            }
            out.add(StandIn.m("Cells", cells, "Type", grid ? 2 : 0));
            i = j;
        }
        return out;
    }
}
