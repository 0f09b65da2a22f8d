#!/usr/bin/env python3
# Stand-in of the hotel backend (not the real service): serves the paths ApiClient calls and files/,
# each answer computed from data.json. Usage: python3 stubs/backend.py [port]
import datetime, json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
HOTELS = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))["hotels"]
BOUND, BEATS, CRASHES = {}, [], []
find = lambda key, value: next((h for h in HOTELS if str(h[key]) == str(value)), None)
hotel = lambda h: {k: h[k] for k in ("id", "nome", "branding")}
blocked = lambda h: h["assinatura"]["status"] != "ativa" or h["assinatura"]["data_fim"] < str(datetime.date.today())


class Handler(BaseHTTPRequestHandler):
    def reply(self, body, status=200, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        h = find("codigo", parse_qs(url.query).get("device", [""])[0])
        if url.path == "/api/launcher" and h:
            keys = ("anuncios", "aplicativos", "assinatura", "notificacoes", "configuracoes", "suporte")
            return self.reply(dict({k: h[k] for k in keys}, hotel=hotel(h), apps_bloqueados=blocked(h)))
        h = find("id", url.path[len("/api/launcher-config/public/"):])
        if url.path.startswith("/api/launcher-config/public/") and h:
            return self.reply(h["config"])
        path = os.path.normpath(HERE + url.path)
        if path.startswith(os.path.join(HERE, "files", "")) and os.path.isfile(path):
            return self.reply(open(path, "rb").read(), kind="application/octet-stream")
        self.reply({"erro": "não encontrado"}, 404)

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or "{}")
        h = find("codigo", body.get("codigo"))
        if self.path == "/api/ativacao/validar":
            ok = h and BOUND.setdefault(h["codigo"], body.get("device_id")) == body.get("device_id")
            return self.reply(dict(valido=True, hotel=hotel(h), anuncios=h["anuncios"], aplicativos=h["aplicativos"]) if ok else {"valido": False})
        if self.path == "/api/ativacao/heartbeat" and h:
            BEATS.append(dict(codigo=h["codigo"], device=body.get("device_id"), modelo=body.get("modelo"), hora=str(datetime.datetime.now())))
            print("heartbeat", BEATS[-1], flush=True)
            return self.reply(dict(status="ok", message="recebido", apps_bloqueados=blocked(h)))
        if self.path == "/api/launcher/crash-report":
            CRASHES.append(body)
            print("crash report from", body.get("device"), body.get("stacktrace"), flush=True)
            return self.reply({"status": "ok"})
        self.reply({"erro": "não encontrado"}, 404)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"hotel backend stand-in on http://127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
