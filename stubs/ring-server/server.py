# Stand-in for the app's ringtone backend, which can't be had here: serves the
# app's four ring API calls from catalogue.json on loopback.
#
#   python3 stubs/ring-server/server.py [PORT]      (or env RING_SERVER_PORT; default 8765)
#
# Python 3.11 standard library only. Images and audio are generated in code.
import io, json, math, os, struct, sys, wave, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalogue.json"), encoding="utf-8") as f:
    CAT = json.load(f)
COLUMNS = CAT["columns"]
RINGS = {r["id"]: r for r in CAT["rings"]}
API = ("/ring/columnSub", "/ring/columnList", "/ring/rmSearch", "/ring/searchList")


def seed(ring_id):
    """A stable number per ring id, so colours and pitches differ between rings."""
    return zlib.crc32(ring_id.encode("utf-8"))


def make_png(ring_id, size=64):
    s = seed(ring_id)
    pixel = bytes([(s >> 16) & 0xFF, (s >> 8) & 0xFF, s & 0xFF])
    raw = (b"\x00" + pixel * size) * size  # filter byte 0 + RGB pixels, per row

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw))
            + chunk(b"IEND", b""))


def make_wav(ring_id, rate=8000, seconds=1.0):
    freq = 300 + seed(ring_id) % 600  # 300..899 Hz
    n = int(rate * seconds)
    fade = rate // 50  # 20 ms fade in/out, avoids clicks
    frames = bytearray()
    for i in range(n):
        env = min(1.0, i / fade, (n - 1 - i) / fade)
        frames += struct.pack("<h", int(12000 * env * math.sin(2 * math.pi * freq * i / rate)))
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(bytes(frames))
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send(status, body, "application/json; charset=utf-8")

    def ring_json(self, ring_id):
        r = RINGS[ring_id]
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
        return {"id": r["id"], "title": r["title"], "singer": r["singer"],
                "imgurl": "http://%s/img/%s.png" % (host, r["id"]),
                "audiourl": "http://%s/audio/%s.wav" % (host, r["id"])}

    def page(self, ids, q):
        """One page of rings: px is the 0-based page index, ps the page size."""
        px, ps = q["px"], q["ps"]
        return [self.ring_json(i) for i in ids[px * ps:px * ps + ps]]

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if path in API:
            if not q.get("a"):
                return self.send_json({"code": 403, "msg": "missing a"}, 403)
            try:  # px/ps default to 0/20; non-integers (or negative, or ps 0) -> 400
                q["px"], q["ps"] = int(q.get("px", "0")), int(q.get("ps", "20"))
                if q["px"] < 0 or q["ps"] <= 0:
                    raise ValueError
            except ValueError:
                return self.send_json({"code": 400, "msg": "bad px/ps"}, 400)
            return self.send_json({"code": 0, "data": self.api(path, q)})
        for prefix, ext, make, ctype in (("/img/", ".png", make_png, "image/png"),
                                         ("/audio/", ".wav", make_wav, "audio/wav")):
            if path.startswith(prefix) and path.endswith(ext):
                ring_id = path[len(prefix):-len(ext)]
                if ring_id in RINGS:
                    return self.send(200, make(ring_id), ctype)
        self.send_json({"code": 404, "msg": "not found"}, 404)

    def api(self, path, q):
        col = COLUMNS.get(q.get("id", ""))
        if path == "/ring/columnSub":
            if not col or not col.get("cols"):
                return None
            return {"cols": [{"id": c, "name": COLUMNS[c]["name"]} for c in col["cols"]]}
        if path == "/ring/columnList":
            return self.page(col["rings"], q) if col and "rings" in col else None
        if path == "/ring/rmSearch":
            return CAT["hot_words"]
        # /ring/searchList
        w = q.get("w", "").strip().lower()
        hits = [r["id"] for r in CAT["rings"]
                if w and (w in r["title"].lower() or w in r["singer"].lower())]
        return self.page(hits, q) if hits else None

    def log_message(self, fmt, *args):
        sys.stderr.write("ring-server: %s\n" % (fmt % args))


def main():
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("RING_SERVER_PORT", "8765"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("ring server on http://127.0.0.1:%d/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
