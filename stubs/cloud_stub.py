#!/usr/bin/env python3
"""Stand-in for the timetable's cloud server, for running and testing the app here; not the real
service. It answers the app's cloud API (join, bootstrap, admin login/logout, save, teacher
bootstrap/save) on 127.0.0.1. Classes, join codes, admin accounts and teachers come from
seed.json beside this file; changes stay in memory, and each save bumps the version.
Usage: python3 stubs/cloud_stub.py [--port 8787]   (--port 0 takes any free port; the first line
printed names it)"""
import argparse
import json
import secrets
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse

SEED = json.loads((Path(__file__).parent / "seed.json").read_text(encoding="utf-8"))
CLASSES, TEACHERS = SEED["classes"], SEED["teachers"]
SCHEDULE_KEYS = ("settings", "timeTemplates", "courses", "overrides")
SESSIONS = {}  # session cookie value -> class id whose admin logged in


def fail(error):
    return {"ok": False, "error": error}


def schedule(owner):
    reply = {key: owner[key] for key in SCHEDULE_KEYS}
    reply["meta"] = {"version": owner["version"], "updated_at": owner.get("updated_at"), "count": len(owner["courses"])}
    return reply


def join(request):
    code = str(request.body.get("code") or "").strip()
    if not code:
        return fail("请输入班级码")
    for class_id, klass in CLASSES.items():
        if klass["code"] == code:
            return {"ok": True, "class_id": class_id, "class_name": klass["name"], **schedule(klass)}
    for teacher_id, teacher in TEACHERS.items():
        if teacher["code"] == code:
            return {"ok": True, "is_teacher": True, "teacher_id": teacher_id, "teacher_name": teacher["name"],
                    "teacher_token": teacher["token"], **schedule(teacher)}
    return fail("班级码无效")


def bootstrap(request):
    class_id = request.query.get("class_id", "")
    if class_id not in CLASSES:
        return fail("班级不存在")
    return {"ok": True, **schedule(CLASSES[class_id]), "is_admin": SESSIONS.get(request.session) == class_id}


def teacher_of(request):
    teacher = TEACHERS.get(request.query.get("teacher_id", ""))
    return teacher if teacher and secrets.compare_digest(teacher["token"], request.query.get("token", "")) else None


def teacher_bootstrap(request):
    teacher = teacher_of(request)
    return {"ok": True, **schedule(teacher)} if teacher else fail("教师身份无效")


def login(request):
    class_id = request.body.get("class_id", "")
    if class_id not in CLASSES:
        return fail("班级不存在")
    admin = CLASSES[class_id]["admin"]
    if request.body.get("username") != admin["username"] or request.body.get("password") != admin["password"]:
        return fail("用户名或密码错误")
    request.new_session = secrets.token_hex(16)
    SESSIONS[request.new_session] = class_id
    return {"ok": True}


def logout(request):
    SESSIONS.pop(request.session, None)
    return {"ok": True}


def save(owner, body):
    if body.get("baseVersion") != owner["version"]:
        return fail(f"云端课表已是版本 {owner['version']}，请先刷新再同步")
    owner.update({key: body[key] for key in SCHEDULE_KEYS})
    owner["version"] = str(int(owner["version"]) + 1)
    owner["updated_at"] = time.strftime("%Y-%m-%dT%H:%M:%S")
    return {"ok": True, "meta": schedule(owner)["meta"]}


def class_save(request):
    class_id = request.query.get("class_id", "")
    if class_id not in CLASSES:
        return fail("班级不存在")
    if SESSIONS.get(request.session) != class_id:
        return fail("请先以管理员身份登录")
    return save(CLASSES[class_id], request.body)


def teacher_save(request):
    teacher = teacher_of(request)
    return save(teacher, request.body) if teacher else fail("教师身份无效")


ROUTES = {
    ("POST", "/api/join"): join,
    ("GET", "/api/bootstrap"): bootstrap,
    ("GET", "/api/teacher/bootstrap"): teacher_bootstrap,
    ("POST", "/api/admin/login"): login,
    ("POST", "/api/admin/logout"): logout,
    ("POST", "/api/save"): class_save,
    ("POST", "/api/teacher/save"): teacher_save,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer()

    do_POST = do_GET

    def answer(self):
        url = urlparse(self.path)
        self.query = {key: values[0] for key, values in parse_qs(url.query).items()}
        self.body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        cookie = self.headers.get("Cookie", "")
        self.session = cookie.split("session=", 1)[1].split(";")[0] if "session=" in cookie else ""
        self.new_session = None
        route = ROUTES.get((self.command, url.path))
        data = json.dumps(route(self) if route else fail("接口不存在"), ensure_ascii=False).encode()
        self.send_response(200 if route else 404)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        if self.new_session:
            self.send_header("Set-Cookie", f"session={self.new_session}; Path=/; HttpOnly")
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Stand-in for the timetable cloud")
    parser.add_argument("--port", type=int, default=8787)
    server = ThreadingHTTPServer(("127.0.0.1", parser.parse_args().port), Handler)
    print(f"cloud stand-in on http://127.0.0.1:{server.server_port}", flush=True)
    server.serve_forever()
