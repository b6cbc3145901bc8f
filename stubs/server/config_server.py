#!/usr/bin/env python3
"""Stand-in for the app backend (RestClient's https://service.example/api/), for runs and tests.

Not the real service: a small HTTP server on this machine that answers the app's three endpoints
from a configuration file written in the shape of ApiResponse<AppParams> (code/network/api):

    {"status": 200, "code": 0, "message": "", "data": { ...AppParams... }}

  GET  /api/app-configuration?install_source=X  -> the "data" object
  GET  /api/app-configuration/retention_notif    -> data["retention_notif"]
  POST /api/crash-log                            -> the posted CrashBody, appended to the crash log

The app's client (BaseRetrofitClient) wraps every 2xx body itself as {"status":..,"data":..}, so a
2xx answer carries the bare payload. A configuration whose "status" is outside 200..299 is sent
as that HTTP status with the whole object as body, which the client turns into a ClientException.
Point the app at it with the system property applock.api.url=http://127.0.0.1:PORT/api/ .
"""
import argparse
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

API_PREFIX = "/api/"


def load_config(path):
    with open(path, encoding="utf-8") as f:
        config = json.load(f)
    if not isinstance(config, dict) or "data" not in config:
        raise ValueError(path + ": expected an object in the shape of ApiResponse<AppParams> with a \"data\" member")
    config.setdefault("status", 200)
    config.setdefault("code", 0)
    config.setdefault("message", "")
    return config


class Handler(BaseHTTPRequestHandler):
    server_version = "AppLockStandIn/1"

    def send_json(self, status, payload):
        body = json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_error_json(self, status, message):
        self.send_json(status, {"status": status, "code": 0, "message": message})

    def answer(self, payload):
        # The configured status decides between the bare payload and the error object.
        config = self.server.config
        status = int(config["status"])
        if 200 <= status < 300:
            self.send_json(status, payload)
        else:
            self.send_json(status, config)

    def do_GET(self):
        path = urlsplit(self.path).path
        data = self.server.config["data"]
        if path == API_PREFIX + "app-configuration":
            self.answer(data)
        elif path == API_PREFIX + "app-configuration/retention_notif":
            retention = data.get("retention_notif") if isinstance(data, dict) else None
            if retention is None and 200 <= int(self.server.config["status"]) < 300:
                self.send_error_json(404, "no retention_notif in the configuration")
            else:
                self.answer(retention)
        else:
            self.send_error_json(404, "unknown path " + path)

    def do_POST(self):
        path = urlsplit(self.path).path
        if path != API_PREFIX + "crash-log":
            self.send_error_json(404, "unknown path " + path)
            return
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length)
        try:
            crash = json.loads(raw.decode("utf-8"))
        except (UnicodeDecodeError, ValueError) as error:
            self.send_error_json(400, "crash log is not JSON: " + str(error))
            return
        with self.server.crash_lock:
            with open(self.server.crash_log, "a", encoding="utf-8") as f:
                f.write(json.dumps(crash) + "\n")
        self.send_json(200, crash)

    def log_message(self, format, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), format % args))


def main():
    parser = argparse.ArgumentParser(description="Stand-in server for the app backend.")
    parser.add_argument("config", help="configuration JSON in the shape of ApiResponse<AppParams>")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8080, help="0 picks a free port")
    parser.add_argument("--crash-log", default="crash-logs.jsonl",
                        help="file that receives each posted crash log as one JSON line")
    args = parser.parse_args()

    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.config = load_config(args.config)
    server.crash_log = args.crash_log
    server.crash_lock = threading.Lock()
    host, port = server.server_address[:2]
    print("Serving on http://%s:%d%s" % (host, port, API_PREFIX), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
