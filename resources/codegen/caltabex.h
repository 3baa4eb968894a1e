// Helpers of the C++ code that caltabex generates: the strings a;b;c and lists [a;b;c] of the
// notation, and printing. A string of characters is a std::string.
#include <iostream>
#include <string>
#include <vector>

namespace caltabex {

template <class T> struct Str { std::vector<T> items; };
template <class T> struct List { std::vector<T> items; };

inline std::string join(const std::string &a, const std::string &b) { return a + b; }
template <class T> Str<T> join(const T &a, const T &b) { return Str<T>{{a, b}}; }
template <class T> Str<T> join(Str<T> a, const T &b) { a.items.push_back(b); return a; }
template <class T> Str<T> join(Str<T> a, const Str<T> &b) {
    a.items.insert(a.items.end(), b.items.begin(), b.items.end());
    return a;
}

template <class T> List<T> list(const Str<T> &s) { return List<T>{s.items}; }
template <class T> List<T> list(const T &x) { return List<T>{{x}}; }

template <class T> void print(const T &x) { std::cout << x; }
template <class T> void print(const Str<T> &s) {
    for (size_t i = 0; i < s.items.size(); i++) {
        if (i > 0) std::cout << ";";
        print(s.items[i]);
    }
}
template <class T> void print(const List<T> &l) {
    std::cout << "[";
    print(Str<T>{l.items});
    std::cout << "]";
}
template <class T> void println(const T &x) { print(x); std::cout << std::endl; }

}
